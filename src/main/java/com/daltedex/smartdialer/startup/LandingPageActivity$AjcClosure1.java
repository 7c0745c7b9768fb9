package com.daltedex.smartdialer.startup;

import android.view.View;

// The closure that onClick hands to the tracer aspect; it runs onClick_aroundBody0.
public class LandingPageActivity$AjcClosure1 extends org.aspectj.a.a.a {
    public LandingPageActivity$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        LandingPageActivity.onClick_aroundBody0((LandingPageActivity) state[0], (View) state[1], (org.aspectj.lang.a) state[2]);
        return null;
    }
}
