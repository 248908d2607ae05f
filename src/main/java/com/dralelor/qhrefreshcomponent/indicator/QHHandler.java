package com.dralelor.qhrefreshcomponent.indicator;

public interface QHHandler {

}
