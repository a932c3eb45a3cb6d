// Stands in for the Kotlin standard library's internal ranges facade part that RangesKt extends
// there (it cannot be extended from outside kotlin.ranges); RangesKt uses none of its members.
package app.ranges;

class ProgressionBase {
}
