package com.privenor.saudiking.database;

import android.graphics.Bitmap;

/**
 * One CONTACTS row plus its decoded image, filled by getContactData. _id stays 0 unless setID is
 * called, as with the three-argument constructor.
 */
public class StoreContact {

	//private variables
	int _id;
	String _name;
	String _number;
	String _email;
	String _imagePath;
	Bitmap _bitmap;


	// Empty constructor
	public StoreContact(){

	}
	// constructor
	public StoreContact(String name, String number, String email){
		this._name = name;
		this._number = number;
		this._email = email;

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


	// getting phone number
	public String getnumber(){
		return this._number;
	}

	// setting phone number
	public void setnumber(String number){
		this._number = number;
	}

	// getting email
	public String getEmail(){
		return this._email;
	}

	// setting email
	public void setEmail(String email){
		this._email = email;
	}

	//setting image path
	public void setImgPath(String imagePath){

		// Setting the path does not load a bitmap; setBitmap is a separate step.
		this._imagePath = imagePath;
	}

	// getting image path
	public String getImgPath(){
		return _imagePath;
	}

	//setting image bitmap
	public void setBitmap(Bitmap image){
		this._bitmap = image;
	}

	// getting image bitmap
	public Bitmap getBitmap(){
		return _bitmap;
	}


}
