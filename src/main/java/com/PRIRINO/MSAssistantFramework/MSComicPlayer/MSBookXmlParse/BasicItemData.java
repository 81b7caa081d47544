package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

/**
 * Base of the page item data: the item id (key of the page's item maps), its priority and
 * whether it is shown. Items are visible unless the book says otherwise.
 */
public class BasicItemData {
    private int componentId;
    private int priority;
    private boolean visible = true;

    public int getComponentId() {
        return componentId;
    }

    public void setComponentId(int componentId) {
        this.componentId = componentId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isVisible() {
        return visible;
    }
}
