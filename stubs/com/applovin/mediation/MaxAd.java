// Stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt here: no ad network, so no ad loads.
package com.applovin.mediation;

/**
 * Empty, unlike the SDK, whose MaxAd has getters.
 */
public interface MaxAd {
}
