/*
 * Serializable holder for one course's name, id, and integer start, step and week values.
 */
package com.evvetra.system.coursetable;

import java.io.Serializable;

/**
 * 课程表中的一门课程
 */

public class CourseModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String id;
    public int start;
    public int step;
    public int week;
}
