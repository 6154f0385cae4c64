/*
 * Wraps a list of attributes and converts it through the shared DemoCluObjects.
 */
package demo

import model.CluAttribute

class AttributeSource(private val attributes: List<CluAttribute>, private val demoCluObjects: DemoCluObjects) {

    fun convert() = demoCluObjects.convertAttributes(attributes)
}
