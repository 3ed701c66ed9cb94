/*
 * Filters a source list into its own sorted list of copies by substring match. copyItemsFromUnion
 * uses reflection to look up getCode, getName and getPyCode on the element class. It keeps each
 * source item where any getter it found returns a value containing the filter, copies that item
 * into a new instance through a no-arg constructor and assign(T), then sorts the result by the
 * element's natural order. Items and getCount read only the filtered list, and the source list is
 * held by reference rather than copied.
 */
package com.telbera.bossapp.domain.entity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlurQueryEntityList<T extends Comparable<T>> {

    //父类列表
    private List<T> GlobalBasic;

    //类类型
    private Class<T> Clazz;

    //类列表
    private List<T> FItems = new ArrayList<T>();

    /**
     * The list is stored as given, so changes made to it later show up at the next
     * copyItemsFromUnion call.
     */
    public BlurQueryEntityList(List<T> globalBasic, Class<T> clazz) {
        super();
        this.GlobalBasic = globalBasic;
        this.Clazz = clazz;
    }


    /**
     * 子类列表的个数
     */
    public int getCount() {
        return FItems.size();
    }

    /**
     * 清除子类列表
     */
    public void clearAll() {
        FItems.clear();
    }

    /**
     * 添加一个子类实例对象
     */
    private void addANewItem(T item) {
        FItems.add(item);
    }

    /**
     * 得到子类中的一个实例对象
     */
    public T Items(int index) {
        // An index out of range returns null rather than throwing.
        T item = null;
        if (index >= 0 && index < FItems.size()) {
            item = FItems.get(index);
        }
        return item;
    }

    /**
     * 复制匹配的对象给子类列表
     * <p>
     * 父类和子类对象必须有以下方法：
     * getCode() getName() getPyCode() , 可以有其中几个即可
     * assign(T) 内容赋值
     */
    public void copyItemsFromUnion(String Filter) {
        //JAVA反射对象
        boolean findMethodGetCode = false, findMethodGetName = false, findMethodGetPyCode = false;
        // A getter that is not found leaves its flag false and is skipped. A class with only
        // getName is matched by name alone, and a class with none of the three matches only an
        // empty filter.
        Method
                getCode = null,
                getName = null,
                getPyCode = null,
                assign = null;

        //检查类中是否包含一些Get方法
        try {
            getCode = Clazz.getMethod("getCode", new Class[]{});
            findMethodGetCode = true;
        } catch (NoSuchMethodException e) {
        }
        try {
            getName = Clazz.getMethod("getName", new Class[]{});
            findMethodGetName = true;
        } catch (NoSuchMethodException e) {
        }
        try {
            getPyCode = Clazz.getMethod("getPyCode", new Class[]{});
            findMethodGetPyCode = true;
        } catch (NoSuchMethodException e) {
        }

        String strOriginValue;
        // Each call replaces the previous results instead of adding to them.
        clearAll();
        T GlobalItem;
        for (int x = 0; x < GlobalBasic.size(); x++) {
            GlobalItem = GlobalBasic.get(x);
            boolean matched = false;
            // An empty filter matches every item. Otherwise the match is a case-sensitive
            // substring test, e.g. "ab" matches code "xab1" but not "AB".
            if (Filter.equals("")) {
                matched = true;
            } else {
                if (findMethodGetCode) {
                    try {
                        // If a getter returns null or throws, the exception is caught, the item
                        // counts as unmatched on that field, and the next getter is tried.
                        strOriginValue = (String) getCode.invoke(GlobalItem);
                        if (strOriginValue.contains(Filter)) {
                            matched = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                if (!matched && findMethodGetName) {
                    try {
                        strOriginValue = (String) getName.invoke(GlobalItem);
                        if (strOriginValue.contains(Filter)) {
                            matched = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                if (!matched && findMethodGetPyCode) {
                    try {
                        strOriginValue = (String) getPyCode.invoke(GlobalItem);
                        if (strOriginValue.contains(Filter)) {
                            matched = true;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            //符合查询条件，装载到模糊查询列表
            if (matched) {
                // assign is looked up with the exact parameter type Clazz. If the class has no
                // accessible no-arg constructor or no such assign, the exception is swallowed and
                // the item is left out.
                try {
                    T NewItem = Clazz.newInstance();
                    assign = Clazz.getMethod("assign", new Class[]{Clazz});
                    assign.invoke(NewItem, GlobalItem);
                    addANewItem(NewItem);
                } catch (Exception ex) {
                }
            }
        }
        // The sort uses T's compareTo, e.g. for CustomerIndex that is pinyin code, then code.
        if (getCount() > 0) {
            Collections.sort(FItems);
        }
    }

    public List<?> getGlobalBasic() {
        return GlobalBasic;
    }

    public void setGlobalBasic(List<?> globalBasic) {
        // The cast is unchecked. The list is stored as given and read by the next
        // copyItemsFromUnion call.
        GlobalBasic = (List<T>) globalBasic;
    }
}
