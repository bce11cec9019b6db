// Plain stand-in for the VIN-recognition SDK's utilities. There is no engine data to copy and no
// template file: parseXmlFile returns one built-in VIN template with one field (the activity reads
// template 0 and its first field), and updateXml writes nothing.
package com.kernal.smartvisionocr.utils;

import android.content.Context;
import android.os.Build;

import com.kernal.smartvisionocr.model.ConfigParamsModel;
import com.kernal.smartvisionocr.model.TemplateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utills {
    private static final String VIN_TEMPLATE = "VIN";

    private Utills() {
    }

    public static void copyFile(Context context) {
    }

    public static boolean isCPUInfo64() {
        return Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static KernalLSCXMLInformation parseXmlFile(Context context, String xmlName, boolean fromCache) {
        KernalLSCXMLInformation information = new KernalLSCXMLInformation();
        TemplateModel template = new TemplateModel(VIN_TEMPLATE);
        template.isSelected = true;
        information.template.add(template);
        ConfigParamsModel field = new ConfigParamsModel();
        field.ocrId = VIN_TEMPLATE;
        field.leftPointX = 0.1f;
        field.leftPointY = 0.4f;
        field.width = 0.8f;
        field.height = 0.1f;
        List<ConfigParamsModel> fields = new ArrayList<ConfigParamsModel>();
        fields.add(field);
        information.fieldType.put(VIN_TEMPLATE, fields);
        return information;
    }

    public static void updateXml(Context context, KernalLSCXMLInformation information, String xmlName) {
    }

    public static String pictureName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
