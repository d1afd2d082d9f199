/*
 * Empty data class mapped by the afinal ORM to the userData table.
 */
package com.belsalin.e_parking.data;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "userData")
public class UserData {
}
