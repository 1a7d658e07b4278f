/*
 * Single-method contract: run takes a Message and returns an int.
 */
package com.dravefen.mi.adapter;

interface InputTaskInterface {
	int run(Message message);
}
