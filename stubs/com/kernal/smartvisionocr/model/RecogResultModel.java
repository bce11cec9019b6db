// Plain stand-in for the VIN-recognition SDK's result model: the app only names the type.
package com.kernal.smartvisionocr.model;

public class RecogResultModel {
}
