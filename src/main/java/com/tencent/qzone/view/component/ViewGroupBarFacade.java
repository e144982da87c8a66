package com.tencent.qzone.view.component;

public class ViewGroupBarFacade  {
}
