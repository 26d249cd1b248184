// Stand-in for the Tencent QQ open SDK's UiError (not served); why a QQ call failed.
package com.tencent.tauth;

public class UiError {
}
