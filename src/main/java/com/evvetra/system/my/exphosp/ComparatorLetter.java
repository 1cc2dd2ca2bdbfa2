/*
 * Orders ExpHospEntity by the uppercased first character of py: for "beijing" and "Anhui", "B"
 * versus "A" gives a positive result. Entries with different later letters tie, a null entity
 * compares equal to anything, and py must be non-empty or substring throws.
 */
package com.evvetra.system.my.exphosp;

import com.evvetra.system.entity.ExpHospEntity;

import java.util.Comparator;

public class ComparatorLetter implements Comparator<ExpHospEntity> {


    @Override
    public int compare(ExpHospEntity o1, ExpHospEntity o2) {
        int result=0;
        if (o1!=null && o2!=null){

            String str1 = o1.py.substring(0, 1).toUpperCase();
            String str2 = o2.py.substring(0, 1).toUpperCase();
            if (str1!=null && str2!=null){
                result=str1.compareTo(str2);
            }
        }
        return result;
    }
}
