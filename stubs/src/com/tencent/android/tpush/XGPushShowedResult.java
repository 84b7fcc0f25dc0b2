// Stand-in for Tencent XG push (a service): a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
