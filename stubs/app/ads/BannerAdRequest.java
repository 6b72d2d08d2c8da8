// Stand-in for the ad SDK's banner request and its builder.
package app.ads;

public class BannerAdRequest {

    public static class Builder {
        public BannerAdRequest build() {
            return new BannerAdRequest();
        }
    }
}
