// Stand-in for the Facebook SDK's on-device model (see com.facebook.appevents.ml.ModelManager): no model is ever loaded here.
package zc;

public final class b_2 {
}
