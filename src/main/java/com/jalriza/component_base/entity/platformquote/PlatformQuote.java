/*
 * Describes a quote built from a sewage category, an Integer base price and two lists of
 * coefficients, one keyed by water-volume bounds and one by emission standard name. Each of the
 * three classes is a Parcelable with its own CREATOR. The outer writeToParcel delegates to the
 * nested ones through writeTypedList, so a whole quote, lists included, can cross between Android
 * components. The nested classes keep their values in simple fields set by constructors and
 * setters, and every class offers a toString for logging.
 */
package com.jalriza.component_base.entity.platformquote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlatformQuote implements Parcelable {

    private String sewageCategory;
    private Integer basePrice;
    /**
     * Each entry pairs a start and an end value with a multiplier. The bounds are Integers, so
     * either one can be null.
     */
    private List<WaterVolumeCoefficient> waterVolumeCoefficients;
    private List<EmissionStandardCoefficient> emissionStandardCoefficients;

    /**
     * Nested Parcelable for one water-volume band. start and end are boxed so a band can leave
     * either bound unset, while the coefficient is a primitive double that always holds a value.
     */
    public static class WaterVolumeCoefficient implements Parcelable {

        private Integer start;
        private Integer end;
        private double coefficient;

        @Override
        public String toString() {
            return "WaterVolumeCoefficient{" +
                    "start=" + start +
                    ", end=" + end +
                    ", coefficient=" + coefficient +
                    '}';
        }

        public Integer getStart() {
            return start;
        }

        public void setStart(Integer start) {
            this.start = start;
        }

        public Integer getEnd() {
            return end;
        }

        public void setEnd(Integer end) {
            this.end = end;
        }

        public double getCoefficient() {
            return coefficient;
        }

        public void setCoefficient(double coefficient) {
            this.coefficient = coefficient;
        }

        public WaterVolumeCoefficient(Integer start, Integer end, double coefficient) {
            this.start = start;
            this.end = end;
            this.coefficient = coefficient;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The bounds go through writeValue so a null start or end is preserved, while the
            // coefficient uses writeDouble. The Parcel constructor below reads the three back in
            // this same order.
            dest.writeValue(this.start);
            dest.writeValue(this.end);
            dest.writeDouble(this.coefficient);
        }

        protected WaterVolumeCoefficient(Parcel in) {
            this.start = (Integer) in.readValue(Integer.class.getClassLoader());
            this.end = (Integer) in.readValue(Integer.class.getClassLoader());
            this.coefficient = in.readDouble();
        }

        /**
         * createTypedArrayList in the outer Parcel constructor uses this to build each
         * WaterVolumeCoefficient entry, and Android uses it when this class is unparceled on its
         * own.
         */
        public static final Parcelable.Creator<WaterVolumeCoefficient> CREATOR = new Parcelable.Creator<WaterVolumeCoefficient>() {
            @Override
            public WaterVolumeCoefficient createFromParcel(Parcel source) {
                return new WaterVolumeCoefficient(source);
            }

            @Override
            public WaterVolumeCoefficient[] newArray(int size) {
                return new WaterVolumeCoefficient[size];
            }
        };
    }

    /**
     * Nested Parcelable giving the coefficient that applies to one named emission standard.
     */
    public static class EmissionStandardCoefficient implements Parcelable {

        private String standardName;
        private double coefficient;

        @Override
        public String toString() {
            return "EmissionStandardCoefficient{" +
                    "standardName='" + standardName + '\'' +
                    ", coefficient=" + coefficient +
                    '}';
        }

        public String getStandardName() {
            return standardName;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }

        public double getCoefficient() {
            return coefficient;
        }

        public void setCoefficient(double coefficient) {
            this.coefficient = coefficient;
        }

        public EmissionStandardCoefficient(String standardName, double coefficient) {
            this.standardName = standardName;
            this.coefficient = coefficient;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The name is written before the coefficient, and the Parcel constructor relies on
            // this order. writeString accepts a null name.
            dest.writeString(this.standardName);
            dest.writeDouble(this.coefficient);
        }

        protected EmissionStandardCoefficient(Parcel in) {
            this.standardName = in.readString();
            this.coefficient = in.readDouble();
        }

        /**
         * Rebuilds the entries of the emission-standard list in the outer Parcel constructor, and
         * single instances elsewhere.
         */
        public static final Parcelable.Creator<EmissionStandardCoefficient> CREATOR = new Parcelable.Creator<EmissionStandardCoefficient>() {
            @Override
            public EmissionStandardCoefficient createFromParcel(Parcel source) {
                return new EmissionStandardCoefficient(source);
            }

            @Override
            public EmissionStandardCoefficient[] newArray(int size) {
                return new EmissionStandardCoefficient[size];
            }
        };
    }

    @Override
    public String toString() {
        return "PlatformQuote{" +
                "sewageCategory='" + sewageCategory + '\'' +
                ", basePrice=" + basePrice +
                ", waterVolumeCoefficients=" + waterVolumeCoefficients +
                ", emissionStandardCoefficients=" + emissionStandardCoefficients +
                '}';
    }

    public String getSewageCategory() {
        return sewageCategory;
    }

    public void setSewageCategory(String sewageCategory) {
        this.sewageCategory = sewageCategory;
    }

    public Integer getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(Integer basePrice) {
        this.basePrice = basePrice;
    }

    public List<WaterVolumeCoefficient> getWaterVolumeCoefficients() {
        return waterVolumeCoefficients;
    }

    public void setWaterVolumeCoefficients(List<WaterVolumeCoefficient> waterVolumeCoefficients) {
        this.waterVolumeCoefficients = waterVolumeCoefficients;
    }

    public List<EmissionStandardCoefficient> getEmissionStandardCoefficients() {
        return emissionStandardCoefficients;
    }

    public void setEmissionStandardCoefficients(List<EmissionStandardCoefficient> emissionStandardCoefficients) {
        this.emissionStandardCoefficients = emissionStandardCoefficients;
    }

    public PlatformQuote(String sewageCategory, Integer basePrice, List<WaterVolumeCoefficient> waterVolumeCoefficients, List<EmissionStandardCoefficient> emissionStandardCoefficients) {
        this.sewageCategory = sewageCategory;
        this.basePrice = basePrice;
        this.waterVolumeCoefficients = waterVolumeCoefficients;
        this.emissionStandardCoefficients = emissionStandardCoefficients;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (category, base price, water-volume list, emission list) must match the
        // reads in the Parcel constructor exactly, because a Parcel is a flat sequence with no
        // field names. writeTypedList writes only the element data of each Parcelable, without
        // class names, which is why the reader must supply the element CREATOR.
        dest.writeString(this.sewageCategory);
        dest.writeValue(this.basePrice);
        dest.writeTypedList(this.waterVolumeCoefficients);
        dest.writeTypedList(this.emissionStandardCoefficients);
    }

    protected PlatformQuote(Parcel in) {
        this.sewageCategory = in.readString();
        this.basePrice = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList from the count written by writeTypedList and
        // calls WaterVolumeCoefficient.CREATOR for each element. The next line does the same for
        // the emission list.
        this.waterVolumeCoefficients = in.createTypedArrayList(WaterVolumeCoefficient.CREATOR);
        this.emissionStandardCoefficients = in.createTypedArrayList(EmissionStandardCoefficient.CREATOR);
    }

    /**
     * Android finds this field by name to turn a Parcel back into a PlatformQuote or to allocate
     * an array of them.
     */
    public static final Parcelable.Creator<PlatformQuote> CREATOR = new Parcelable.Creator<PlatformQuote>() {
        @Override
        public PlatformQuote createFromParcel(Parcel source) {
            return new PlatformQuote(source);
        }

        @Override
        public PlatformQuote[] newArray(int size) {
            return new PlatformQuote[size];
        }
    };
}
