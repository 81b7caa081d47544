/*
 * Declares an empty public class with no fields or methods.
 */
package com.PRIRINO.View.emoji;

public class EmojiHorizontalListView{

}
