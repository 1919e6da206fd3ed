package com.norvalia.BeansLib;

// Row type of EaseBuzzReportInput.operatorOption; no member is read or written.
public class EarningReportGeSe {

}
