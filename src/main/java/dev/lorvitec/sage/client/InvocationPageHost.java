/*
 * Lets a screen hold and return the invocation page it displays.
 */
package dev.lorvitec.sage.client;

public interface InvocationPageHost {
    void sage$setPage(InvocationPage page);
    InvocationPage sage$getPage();
}
