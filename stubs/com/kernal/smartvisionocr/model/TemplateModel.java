// Plain stand-in for the VIN-recognition SDK's template entry: a template's type and whether it is selected.
package com.kernal.smartvisionocr.model;

public class TemplateModel {
    public String templateType;
    public boolean isSelected;

    public TemplateModel(String templateType) {
        this.templateType = templateType;
    }
}
