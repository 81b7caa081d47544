/*
 * Declares an adapter that adds nothing to MsBaseAdapter and inherits all its behavior.
 */
package com.PRIRINO.adapter;

import com.solnonia.baseactivity.MsBaseAdapter;

public class GridItemDetailAdapter extends MsBaseAdapter {

}
