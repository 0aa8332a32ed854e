/*
 * Stand-in for the do1 component library's DataParser (not served by any registry):
 * turns a raw reply into a ResultObject, or null when it cannot be read.
 */
package cn.com.do1.component.parse;

public interface DataParser<T> {
    ResultObject parseData(T source);
}
