/*
 * Stand-in for the shrunk copy of AspectJ's runtime that the app is woven with: the join point
 * of a traced call, with its static part (a_2). Only the members that the app calls.
 */
package org.aspectj.lang;

public class a {

    /** Static part: what kind of join point, at which signature and source line. */
    public static class a_2 {
        private final String kind;
        private final String signature;
        private final String location;

        public a_2(String kind, String signature, String location) {
            this.kind = kind;
            this.signature = signature;
            this.location = location;
        }

        @Override public String toString() {
            return kind + "(" + signature + ") at " + location;
        }
    }

    private final a_2 staticPart;
    private final Object self;
    private final Object[] args;
    private org.aspectj.a.a.a closure;

    public a(a_2 staticPart, Object self, Object... args) {
        this.staticPart = staticPart;
        this.self = self;
        this.args = args;
    }

    public void link(org.aspectj.a.a.a closure) {
        this.closure = closure;
    }

    /** Runs the code that the advice wraps, with the state its closure was given. */
    public Object proceed() {
        return closure.run(closure.state);
    }

    @Override public String toString() {
        return staticPart + " on " + self.getClass().getName() + " with " + args.length + " arg(s)";
    }
}
