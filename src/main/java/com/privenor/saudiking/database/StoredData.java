package com.privenor.saudiking.database;

import android.graphics.Bitmap;

/**
 * Holder for one stored call record. Every value, including duration and date, is kept as a String
 * with no parsing or validation.
 */
public class StoredData {

 
//private variables
int _id;
String _name;
String _call_id;
String _number;
String _callerStatus;
String _duration;
String _date;
Bitmap _image;
 
// Empty constructor
public StoredData(){
     
}
// constructor
public StoredData(String call_id,String number, String callerStatus, String duration, String date){
    // _id and _name keep their defaults; _name is filled only through setName.
    this._call_id = call_id;
    this._number = number;
    this._callerStatus = callerStatus;
    this._duration = duration;
    this._date = date;
}
// constructor
public StoredData(String number, String callerStatus, String duration, String date){
    // Leaves _call_id null, so getcallId returns null for records built this way.
    this._number = number;
    this._callerStatus = callerStatus;
    this._duration = duration;
    this._date = date;
}
 
// getting ID
public int getID(){
    return this._id;
}
 
// setting id
public void setID(int id){
    this._id = id;
}
 
// getting name
public String getName(){
    return this._name;
}
 
// setting name
public void setName(String name){
    this._name = name;
}

// getting number
public String getnumber(){
    return this._number;
}
 
// setting number
public void setnumber(String number){
    this._number = number;
}

// getting caller status
public String getcallerStatus(){
    return this._callerStatus;
}
 
// setting caller status
public void setcallerStatus(String callerStatus){
    this._callerStatus = callerStatus;
}
 
// getting duration
public String getduration(){
    return this._duration;
}
 
// setting duration
public void setduration(String duration){
    this._duration = duration;
}

// getting date
public String getdate(){
    return this._date;
}
 
// setting date
public void setdate(String date){
    this._date = date;
}

public String getcallId(){
    return this._call_id;
}
 
// setting call id
public void setcallId(String callid){
    this._call_id = callid;
}
/**
 * Holds an already decoded bitmap; nothing here loads it.
 */
public Bitmap getBitmap(){
    return _image;
}
 
// setting bitmap
public void setBitmap(Bitmap btmp){
   this._image = btmp;
}
}
