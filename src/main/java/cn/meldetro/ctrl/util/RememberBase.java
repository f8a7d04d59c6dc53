/*
 * Persists a subclass's instance fields through reflection, one file per field named after the
 * field plus ".txt", in a private app directory named after the subclass's simple class name. The
 * constructor collects the eligible fields and then loads each one from its file. save writes the
 * file of the field that currently holds the given object, and save(null) deletes the files of
 * fields that are null. Fields declared in this base class are skipped, as are fields with static,
 * final, transient or any other modifier bit beyond the access ones.
 */
package cn.meldetro.ctrl.util;

import android.content.Context;

import cn.meldetro.ctrl.http.ChildApi;
import cn.meldetro.module.logutil.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class RememberBase {
    private Context context;
    private Field[] fields;
    public RememberBase(Context context) {
        this.context = context;
        this.fields = getEnableFields(getClass());
        // This runs inside the base constructor, so subclass field initializers execute afterwards
        // and overwrite any value loaded here.
        this.readAll();
    }
    protected void save(Object data) {
        if (data == null) {
            deleteNull();
            return;
        }
        // The field is found by reference identity, so data must be the very object held in a
        // field, not an equal copy.
        File file = sub_getFile(sub_getName(data));
        ChildApi.encodeFile(file, data);
    }
    /**
     * delete null field
     */
    private void deleteNull() {
        for (Field field : this.fields) {
            Object data = null;
            try {
                data = field.get(this);
            } catch (IllegalArgumentException e) {
                LogUtil.print(e);
            } catch (IllegalAccessException e) {
                LogUtil.print(e);
            }
            if (data == null) {
                File file = this.sub_getFile(field.getName());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
    /**
     * read all field
     */
    private void readAll() {
        for (Field field : this.fields) {
            Class<?> type = field.getType();
            File file = this.sub_getFile(field.getName());
            Object data = ChildApi.dncodeFile(file, type);
            try {
                // A failed set, such as null into a primitive field, is ignored and the field
                // keeps its default.
                field.set(this, data);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    private File sub_getFile(String key) {
        if(key != null){
            // The directory name comes from the runtime class, so each subclass gets its own
            // directory and different subclasses can reuse field names.
            String useKey = getClass().getSimpleName();
            String useName = key + ".txt";
            return new File(this.context.getDir(useKey, Context.MODE_PRIVATE), useName);
        }else{
            return null;
        }
    }

    private String sub_getName(Object data) {
        String result = null;
        try {
            for (Field field : this.fields) {
                if(data == field.get(this)){
                    result = field.getName();
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        return result;
    }
    private static Field[] getEnableFields(Class<?> cls) {
        // Two passes run over the same hierarchy with the same filter: the first counts the
        // fields, and the second fills an array of that size, with subclass fields first.
        DoLength doLength = new DoLength();
        getAllFields(cls, doLength);
        DoFill doFill = new DoFill(doLength.len);
        getAllFields(cls, doFill);
        return doFill.fields;
    }
    private static class DoLength implements DoField {
        public int len = 0;

        @Override
        public void onDoField(Field field) {
            if (RememberBase.class.equals(field.getDeclaringClass())) {
                return;
            }
            // only fields with no modifier beyond public/private/protected
            if (field.getModifiers() < Modifier.STATIC) {
                this.len += 1;
            }
        }
    }

    private static class DoFill implements DoField {
        public Field[] fields = null;
        public int index = 0;

        public DoFill(int len) {
            this.fields = new Field[len];
        }
        @Override
        public void onDoField(Field field) {
            if (RememberBase.class.equals(field.getDeclaringClass())) {
                return;
            }
            // only fields with no modifier beyond public/private/protected
            if (field.getModifiers() < Modifier.STATIC) {
                // setAccessible lets the later get and set calls reach private fields.
                field.setAccessible(true);
                this.fields[this.index++] = field;
            }
        }
    }
    public interface DoField {
        public void onDoField(Field field);
    }
    public static void getAllFields(Class<?> cls, DoField doField) {
        if (doField == null) {
            return;
        }
        if (cls == null || Object.class.equals(cls)) {
            return;
        }
        for (Field field : cls.getDeclaredFields()) {
            doField.onDoField(field);
        }
        getAllFields(cls.getSuperclass(), doField);
    }
}
