// Stand-in for the Facebook SDK's GraphResponse: the code reads none of its members.
package com.facebook;

public class GraphResponse {
}
