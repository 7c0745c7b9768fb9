/*
 * Stand-in for the shrunk copy of AspectJ's runtime that the app is woven with: the around
 * closure that holds the woven method's state. Only the members that the app calls.
 */
package org.aspectj.a.a;

public abstract class a {

    public final Object[] state;

    public a(Object[] state) {
        this.state = state;
    }

    public abstract Object run(Object[] args);

    /** Links this closure to the join point kept in the state's last slot, and returns it. */
    public org.aspectj.lang.a linkClosureAndJoinPoint(int flags) {
        org.aspectj.lang.a joinPoint = (org.aspectj.lang.a) state[state.length - 1];
        joinPoint.link(this);
        return joinPoint;
    }
}
