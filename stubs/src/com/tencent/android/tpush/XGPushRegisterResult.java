// Stand-in for Tencent XG push (a service): a registration result.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
