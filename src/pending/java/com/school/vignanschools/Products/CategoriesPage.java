package com.school.vignanschools.Products;

/** Bare stand-in while issue 10 is open (see pom.xml): delete it when the real screen compiles. */
public class CategoriesPage extends android.app.Activity {
}
