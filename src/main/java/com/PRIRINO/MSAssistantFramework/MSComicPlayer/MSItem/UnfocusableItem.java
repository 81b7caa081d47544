/*
 * Abstract subtype of BasicItem that declares no members of its own.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

public abstract class UnfocusableItem extends BasicItem {
}
