// Stand-in for the update SDK (com.umeng.update): the description of an available update. The
// stand-in never finds one, so it carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
