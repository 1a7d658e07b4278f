package com.dravefen.loader;

/**
 * Loaders that accept extra repository paths and report changes since loading.
 */
public interface Reloader {

	/**
	 * Load the additional repository.
	 * 
	 * @param strRepositoryPath the repository position.
	 */
	void addRepository(String strRepositoryPath);

	/**
	 * @return repository array
	 */
	String[] findRepositories();

	/**
	 * Check if modified
	 * 
	 * @return true is modified after loading
	 */
	boolean modified();
}
