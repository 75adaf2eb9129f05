// Stand-in for the partner build of the IAB OM SDK, an ad measurement service that no registry
// serves. It does no measurement: each call writes one log line so a run shows what reached it.
package com.iab.omid.library.cjnet.adsession.media;

public final class VastProperties {
}
