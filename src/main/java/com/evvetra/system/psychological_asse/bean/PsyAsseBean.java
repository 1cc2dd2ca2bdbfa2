/*
 * Holds one assessment package and its nested question entries, and moves them between Android
 * components as a Parcel. writeToParcel writes the scalar fields and then the questionlist through
 * writeTypedList, which calls each QuestionlistBean's own writeToParcel. Reading goes back through
 * CREATOR, the Parcel constructor and createTypedArrayList with QuestionlistBean.CREATOR. Both
 * classes have only a protected constructor that takes a Parcel. The getters and setters pass
 * values through with no checks, so any field may be null or zero.
 */
package com.evvetra.system.psychological_asse.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PsyAsseBean implements Parcelable{

    private double price;
    private String titleContent;
    private int id;
    private String packageName;
    private String reamrk;
    /**
     * questionListId is a plain string kept apart from questionlist; nothing in this class links
     * the two or keeps them consistent.
     */
    private String questionListId;
    /**
     * consultType and isRecommend are Strings here but ints in QuestionlistBean, so they use
     * writeString/readString here and writeInt/readInt there.
     */
    private String consultType;
    private String isRecommend;
    private String consultName;
    private String gradeStandardStr;
    private String address_url;
    private List<QuestionlistBean> questionlist;

    /**
     * Parcel stores no field names, only values in sequence, so this must read in exactly the
     * order writeToParcel writes. Moving, adding or retyping a field on one side alone shifts
     * every later read. The list sits between questionListId and consultType in both methods.
     */
    protected PsyAsseBean(Parcel in) {
        price = in.readDouble();
        titleContent = in.readString();
        id = in.readInt();
        packageName = in.readString();
        reamrk = in.readString();
        questionListId = in.readString();
        // createTypedArrayList reads the count that writeTypedList wrote. A null list comes back
        // as null, an empty list as an empty ArrayList, and each element is built by
        // QuestionlistBean.CREATOR.
        questionlist = in.createTypedArrayList(QuestionlistBean.CREATOR);
        consultType = in.readString();
        isRecommend = in.readString();
        consultName = in.readString();
        gradeStandardStr = in.readString();
        address_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeString(titleContent);
        dest.writeInt(id);
        dest.writeString(packageName);
        dest.writeString(reamrk);
        dest.writeString(questionListId);
        // writeTypedList writes the element count, or -1 for null, then each element's fields
        // without any class name. That is why the reader must be given QuestionlistBean.CREATOR.
        dest.writeTypedList(questionlist);
        dest.writeString(consultType);
        dest.writeString(isRecommend);
        dest.writeString(consultName);
        dest.writeString(gradeStandardStr);
        dest.writeString(address_url);
    }

    /**
     * Android looks this field up by the name CREATOR when unparceling, so it must stay public
     * static final under that name.
     */
    public static final Creator<PsyAsseBean> CREATOR = new Creator<PsyAsseBean>() {
        @Override
        public PsyAsseBean createFromParcel(Parcel in) {
            return new PsyAsseBean(in);
        }

        @Override
        public PsyAsseBean[] newArray(int size) {
            // Lets Parcel allocate a typed array of the given size; every slot starts as null.
            return new PsyAsseBean[size];
        }
    };

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getReamrk() {
        return reamrk;
    }

    public void setReamrk(String reamrk) {
        this.reamrk = reamrk;
    }

    public String getQuestionListId() {
        return questionListId;
    }

    public void setQuestionListId(String questionListId) {
        this.questionListId = questionListId;
    }

    public List<QuestionlistBean> getQuestionlist() {
        return questionlist;
    }

    public void setQuestionlist(List<QuestionlistBean> questionlist) {
        this.questionlist = questionlist;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public String getConsultName() {
        return consultName;
    }

    public void setConsultName(String consultName) {
        this.consultName = consultName;
    }

    public String getGradeStandardStr() {
        return gradeStandardStr;
    }

    public void setGradeStandardStr(String gradeStandardStr) {
        this.gradeStandardStr = gradeStandardStr;
    }

    public String getAddress_url() {
        return address_url;
    }

    public void setAddress_url(String address_url) {
        this.address_url = address_url;
    }

    /**
     * Element type of questionlist. Each item is written inline inside the outer parcel and read
     * back by its own CREATOR.
     */
    public static class QuestionlistBean implements Parcelable{

        private int consultType;
        private int isRecommend;
        private String consultName;
        private double price;
        private String gradeStandardStr;
        private String titleContent;
        private String address_url;
        private int id;

        /**
         * Reads in the same order as writeToParcel below: consultType, isRecommend, consultName,
         * price, gradeStandardStr, titleContent, address_url, id.
         */
        protected QuestionlistBean(Parcel in) {
            consultType = in.readInt();
            isRecommend = in.readInt();
            consultName = in.readString();
            price = in.readDouble();
            gradeStandardStr = in.readString();
            titleContent = in.readString();
            address_url = in.readString();
            id = in.readInt();
        }

        public static final Creator<QuestionlistBean> CREATOR = new Creator<QuestionlistBean>() {
            @Override
            public QuestionlistBean createFromParcel(Parcel in) {
                return new QuestionlistBean(in);
            }

            @Override
            public QuestionlistBean[] newArray(int size) {
                return new QuestionlistBean[size];
            }
        };

        public int getConsultType() {
            return consultType;
        }

        public void setConsultType(int consultType) {
            this.consultType = consultType;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getConsultName() {
            return consultName;
        }

        public void setConsultName(String consultName) {
            this.consultName = consultName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getGradeStandardStr() {
            return gradeStandardStr;
        }

        public void setGradeStandardStr(String gradeStandardStr) {
            this.gradeStandardStr = gradeStandardStr;
        }

        public String getTitleContent() {
            return titleContent;
        }

        public void setTitleContent(String titleContent) {
            this.titleContent = titleContent;
        }

        public String getAddress_url() {
            return address_url;
        }

        public void setAddress_url(String address_url) {
            this.address_url = address_url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep in step with the constructor above. A mismatch here misreads not only this item
            // but also every outer PsyAsseBean field read after the list, starting with
            // consultType.
            dest.writeInt(consultType);
            dest.writeInt(isRecommend);
            dest.writeString(consultName);
            dest.writeDouble(price);
            dest.writeString(gradeStandardStr);
            dest.writeString(titleContent);
            dest.writeString(address_url);
            dest.writeInt(id);
        }
    }
}
