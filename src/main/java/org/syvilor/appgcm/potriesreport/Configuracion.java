/*
 * Mutable holder that pairs a configuration label with a selected flag. The label is read and
 * written through getCategoria and setCategoria, which act on the configuracion field, and no
 * accessor validates its argument.
 */
package org.syvilor.appgcm.potriesreport;

public class Configuracion 
{
        /**
         * This field is set only by the constructor or setCategoria, and null is accepted.
         */
        private String configuracion;
        private boolean isSelect;
        
        // Constructor
        public Configuracion(String configuracion,boolean isSelect)
              {
                  this.configuracion = configuracion;
                  this.isSelect=isSelect;
              }

        // Encapsulamos
        public String getCategoria() 
        {
            return configuracion;
        }

        // Encapsulamos
        public void setCategoria(String configuracion) 
        {
            this.configuracion = configuracion;
        }

        // Encapsulamos
        public boolean isSelect() {
            return isSelect;
        }

        // Encapsulamos
        public void setSelect(boolean isSelect) 
        {
            this.isSelect = isSelect;
        }
        
        
    
}
