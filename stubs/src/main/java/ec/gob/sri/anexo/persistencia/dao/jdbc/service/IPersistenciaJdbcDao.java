/* Stand-in for the shared validation framework's JDBC persistence service (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.persistencia.dao.jdbc.service;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;

/**
 * Acceso JDBC a los anexos recibidos.
 */
public interface IPersistenciaJdbcDao {

	/**
	 * @param codigoAnexo secuencial del anexo
	 * @return el archivo del anexo, comprimido en zip
	 * @throws ExcepcionValidacionArchivo si el anexo no existe o no se puede leer
	 */
	byte[] consultarArchivoAnexoPorId(long codigoAnexo) throws ExcepcionValidacionArchivo;
}
