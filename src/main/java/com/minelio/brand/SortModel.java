package com.minelio.brand;

/**
 * One brand of the A-Z brand list. Gson fills it from the server's brand entries; sortLetters is
 * the upper-case first pinyin letter of the name, or "#".
 */
public class SortModel {

    private String id;

    private String name;

    private String brandIcon;

    private String brandBrief;

    private String brandTypeId;

    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public String getBrandBrief() {
        return brandBrief;
    }

    public void setBrandBrief(String brandBrief) {
        this.brandBrief = brandBrief;
    }

    public String getBrandTypeId() {
        return brandTypeId;
    }

    public void setBrandTypeId(String brandTypeId) {
        this.brandTypeId = brandTypeId;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
