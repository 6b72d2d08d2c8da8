// Stand-in for the ad SDK's interstitial request; c_2.a_2 is its builder, whose a() builds.
package b.c.a.a.a.n;

public class c_2 {

    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
