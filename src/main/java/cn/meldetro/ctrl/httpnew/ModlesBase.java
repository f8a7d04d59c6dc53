package cn.meldetro.ctrl.httpnew;

/*
 * 标识对象，需要Gson转换的对象继承它
 */
public class ModlesBase {
}
