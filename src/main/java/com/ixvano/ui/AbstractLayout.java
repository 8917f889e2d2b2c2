package com.ixvano.ui;

//*****************************************
// class AbstractLayout
//*****************************************
abstract class AbstractLayout implements LayoutManager {
    // このレイアウトオブジェクトを適用するパネル
    Panel panel;

    //*********************
    // method setPanel
    //*********************
    void setPanel(Panel panel_) {
	panel = panel_;
    }

    //*********************
    // method addComponent
    //*********************
    void addComponent(Component comp) { // default method  do nothing.
    }

    //*********************
    // abstract method layout
    //*********************
    abstract void layout();
}
