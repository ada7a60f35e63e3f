/*
 * Contract for building an IOHandler from the handler class a caller passes.
 */
package com.android.library.commonstorage;

/**
 * Description:This is IOHandlerFactory
 */
public interface IOFactory {
    IOHandler create(Class<? extends IOHandler> handlerClazz);
}
