// Stand-in for Tencent's push SDK, which no registry here serves: the result of a notification click.
package com.tencent.android.tpush;

/**
 * Empty in this stub, whereas the SDK's class carries the clicked message, such as its title and
 * content.
 */
public class XGPushClickedResult {
}
