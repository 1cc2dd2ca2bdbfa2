/*
 * Grouped entry for the hospital list. Header entries carry a header title and an area id, while
 * content entries carry an ItemInfo holding a title, an extra string and an optional hospital id.
 */
package com.evvetra.system.famous_doc;

import com.kunminx.linkage.bean.BaseGroupedItem;

public class LinkHospEntity extends BaseGroupedItem<LinkHospEntity.ItemInfo> {
    private String area_id; //地区Id
    /**
     * Header constructor; it is the only one that sets area_id.
     */
    public LinkHospEntity(boolean isHeader, String header, String area_id) {
        super(isHeader, header);
        this.area_id = area_id;
    }

    /**
     * Content constructor; area_id stays null unless set afterwards.
     */
    public LinkHospEntity(ItemInfo info) {
        super(info);
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public static class ItemInfo extends BaseGroupedItem.ItemInfo{
        private String hosp_id;//医院id

        /**
         * Leaves hosp_id null; use the three-argument form when a hospital id is known.
         */
        public ItemInfo(String title, String extra) {
            super(title, extra);
        }

        public ItemInfo(String title, String extra, String hosp_id) {
            super(title, extra);
            this.hosp_id = hosp_id;
        }

        public String getHosp_id() {
            return hosp_id;
        }

        public void setHosp_id(String hosp_id) {
            this.hosp_id = hosp_id;
        }
    }

}
