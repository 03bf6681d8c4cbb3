// Stand-in for Tapjoy's TJActionRequest: the code calls none of its members.
package com.tapjoy;

public interface TJActionRequest {
}
