/*
 * Marker interface for views; it declares no methods.
 */
package com.project.gugu.music.service.base;

public interface BaseView {
}
