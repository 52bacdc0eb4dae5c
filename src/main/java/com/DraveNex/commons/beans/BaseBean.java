package com.DraveNex.commons.beans;

import java.io.Serializable;

/**
 * Beanインターフェース
 */
public interface BaseBean extends Serializable{}
