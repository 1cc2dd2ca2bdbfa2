/*
 * Plain holder for one department, with no setters and no constructor logic: its two fields are
 * set reflectively during parsing and are only read afterwards.
 */
package com.evvetra.system.famous_doc;

/**
 * 名医科室 (由 Gson 从服务器的科室列表解析). toString 为科室名, 供单选列表显示.
 */
public class DocDep {

    private String depart_id;
    private String depart_name;

    public String getDepart_id() {
        return depart_id;
    }

    public String getDepart_name() {
        return depart_name;
    }

    @Override
    public String toString() {
        // Gives null when depart_name was absent from the parsed data.
        return depart_name;
    }
}
