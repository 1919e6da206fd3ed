package com.norvalia.BeansLib;

// Row type of DTH.lastrechargeArray; no member is read or written.
public class LastThreeRechargeGeSe {

}
