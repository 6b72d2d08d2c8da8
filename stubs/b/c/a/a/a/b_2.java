// Stand-in for the ad SDK's ad listener; d() is called when an ad has loaded.
package b.c.a.a.a;

public abstract class b_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }
}
