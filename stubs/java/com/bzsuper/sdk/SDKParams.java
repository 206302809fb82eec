// Stand-in for the BzSDK host.
package com.bzsuper.sdk;
public class SDKParams {
}
