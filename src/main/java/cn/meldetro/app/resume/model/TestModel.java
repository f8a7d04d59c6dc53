/*
 * An empty class that declares no fields or methods.
 */
package cn.meldetro.app.resume.model;

public class TestModel {
}
