/*
 * Declares an empty generic class that holds no fields, methods or behaviour.
 */
package cn.meldetro.ctrl.httpnew;

public class GsonRequest<T> {

}
