package app.preview

import androidx.appcompat.app.AppCompatActivity

/** The base of the main screen. */
abstract class Category : AppCompatActivity()
