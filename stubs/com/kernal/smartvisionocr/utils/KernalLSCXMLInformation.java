// Plain stand-in for the VIN-recognition SDK's parsed template configuration: the templates and,
// per template type, its fields.
package com.kernal.smartvisionocr.utils;

import com.kernal.smartvisionocr.model.ConfigParamsModel;
import com.kernal.smartvisionocr.model.TemplateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KernalLSCXMLInformation {
    public List<TemplateModel> template = new ArrayList<TemplateModel>();
    public HashMap<String, List<ConfigParamsModel>> fieldType = new HashMap<String, List<ConfigParamsModel>>();
}
